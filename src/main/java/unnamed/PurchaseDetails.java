package unnamed;

/**
 * One completed purchase as the billing service reports it.
 */
public class PurchaseDetails
{
    String productId;

    public PurchaseDetails(String productId)
    {
        this.productId = productId;
    }

    public String getProductId()
    {
        return productId;
    }
}
