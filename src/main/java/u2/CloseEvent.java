package u2;

/** Posted on EventBus when the user leaves or stops the app: open screens close themselves. */
public class CloseEvent {
}
