// Stands in for the ad SDK's banner adapter: resume (k) and pause (j) of its refresh, which the stand-in does not run.
package ba;

public class b_2 {
    public void k() {
    }

    public void j() {
    }
}
