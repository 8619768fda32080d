// Stand-in for the wallet (billing) server, which cannot be had here: nothing is paid. A balance
// check asks for payment through the payment SDK; a bill is paid only when a test marks it so.
package stub;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WalletServer {

    /** The ErrorCode of the next balance checks (2: pay through the payment SDK). */
    public static int balanceCode = 2;
    /** Bills (wTransID) that a test marked paid. */
    public static final Set<String> paid = new HashSet<>();
    private static int transactions = 0;

    static void reset() {
        balanceCode = 2;
        paid.clear();
    }

    static JSONObject answer(String path, Map<String, String> params) throws Exception {
        if (path.equals("/check_balance.php")) {
            transactions++;
            return new JSONObject()
                    .put("ErrorCode", balanceCode)
                    .put("Content", balanceCode == 3 ? "Paid " + params.get("Amount") + " from your wallet."
                            : "Your wallet cannot pay " + params.get("Amount") + " for " + params.get("ItemID") + ".")
                    .put("wTransID", "W" + System.currentTimeMillis() + transactions)
                    .put("Embedded_data", "item=" + params.get("ItemID") + ";server=" + params.get("ServerID"));
        }
        if (path.equals("/check_memcache.php")) {
            boolean isPaid = paid.contains(params.get("TransactionID"));
            return new JSONObject()
                    .put("ErrorCode", isPaid ? 1 : -1)
                    .put("ErrorCodeBilling", isPaid ? "3" : "0")
                    .put("Content", isPaid ? "The payment is done." : "The bill is not there.");
        }
        throw new StubServers.Refused(404, "no such call " + path);
    }
}
