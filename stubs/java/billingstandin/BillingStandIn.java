// Stand-in for the Play in-app billing service behind PurchaseActivity: nothing is ever paid, so every purchase fails.
package billingstandin;

import unnamed.PurchaseResult;

public final class BillingStandIn {
	private static volatile boolean answerAlreadyOwned;

	private BillingStandIn() {
	}

	// For tests only: makes purchase answer "Item Already Owned" (true) or unpaid again (false).
	public static void answerAlreadyOwnedForTests(boolean alreadyOwned) {
		answerAlreadyOwned = alreadyOwned;
	}

	public static PurchaseResult purchase(String productId) {
		if (answerAlreadyOwned) {
			return new PurchaseResult(PurchaseResult.ITEM_ALREADY_OWNED, "Item Already Owned: " + productId, null);
		}
		return new PurchaseResult(PurchaseResult.ERROR, "Not paid: " + productId, null);
	}
}
