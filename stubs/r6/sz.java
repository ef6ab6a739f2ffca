// Stands in for the vendor permission guide's device check: the manufacturers whose overlay permission needs a prompt.
package r6;

public class sz {
    public static boolean c(String manufacturer) {
        return "xiaomi".equalsIgnoreCase(manufacturer) || "meizu".equalsIgnoreCase(manufacturer);
    }
}
