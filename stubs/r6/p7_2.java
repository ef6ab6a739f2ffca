// Stands in for the ad SDK's placement tag of a request list; the stand-in does not use it.
package r6;

public class p7_2 {
    public final String a;

    public p7_2(String a) {
        this.a = a;
    }
}
