// Stands in for the ad SDK's fullscreen adapter: it exists once an ad has loaded, so k() (is loaded) is true.
package ba;

public class c_2 {
    public boolean k() {
        return true;
    }
}
