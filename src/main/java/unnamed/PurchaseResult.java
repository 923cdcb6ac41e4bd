package unnamed;

/**
 * The billing service's answer to one purchase: a response code (the Play billing codes), its
 * message and, only when the purchase went through, the purchase's details.
 */
public class PurchaseResult
{
    public static final int OK = 0;
    public static final int ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;

    int response;
    String message;
    PurchaseDetails details;

    public PurchaseResult(int response, String message, PurchaseDetails details)
    {
        this.response = response;
        this.message = message;
        this.details = details;
    }

    public int getResponse()
    {
        return response;
    }

    public String getMessage()
    {
        return message;
    }

    public PurchaseDetails getDetails()
    {
        return details;
    }

    public boolean isSuccess()
    {
        return response == OK && details != null;
    }
}
