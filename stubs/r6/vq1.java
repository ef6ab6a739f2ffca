// Stands in for a boolean option of the ad SDK's fullscreen requests; the stand-in does not use it.
package r6;

public class vq1 {
    public final boolean a;

    public vq1(boolean a) {
        this.a = a;
    }
}
