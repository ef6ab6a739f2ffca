// Stand-in for Play Billing's product details (not served): SkuDetail only holds one.
package p2;

public class j_2 {
    private final String productId;

    public j_2(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
