package t2;

/** Per-process state of the startup prompts: one prompt a launch; whether a permission was granted. */
public class PermissionState {
    private static final PermissionState INSTANCE = new PermissionState();

    public boolean shown;
    public boolean permissionGranted;

    public static PermissionState getInstance() {
        return INSTANCE;
    }
}
