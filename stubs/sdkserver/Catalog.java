// Stand-in data (see README): the products that the Google Play Billing stand-in sells and the SDK
// server stand-in takes orders for. CHECKOUT "web": the server sends the player to a web page.
package sdkserver;

public class Catalog {
    public static final int ID = 0, TYPE = 1, NAME = 2, DESCRIPTION = 3, PRICE_MICROS = 4, CURRENCY = 5, CHECKOUT = 6;
    private static final String[][] PRODUCTS = {
            {"gem_100", "inapp", "100 Gems", "A pouch of 100 gems", "990000", "USD", ""},
            {"gem_1000", "inapp", "1000 Gems", "A chest of 1000 gems", "8990000", "USD", "web"},
            {"vip_month", "subs", "VIP Month", "VIP rewards for a month", "4990000", "USD", ""},
    };

    public static String[] find(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[ID].equals(productId)) return product;
        }
        return null;
    }
}
