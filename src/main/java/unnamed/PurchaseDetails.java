package unnamed;

/**
 * One completed purchase as the billing service reports it.
 */
public class PurchaseDetails
{
    String productId;
    String orderId;
    String purchaseToken;

    public PurchaseDetails(String productId, String orderId, String purchaseToken)
    {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }
}
