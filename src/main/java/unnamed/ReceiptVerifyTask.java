/*
 * Sends a purchase's signed data and signature, together with the billing object's game id and
 * free flag, as a form POST to a verification server. It sets billing.verified when the server
 * answers OK, and it ends by notifying billing.lock, so a thread waiting there resumes whether or
 * not the request succeeded.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ReceiptVerifyTask implements Runnable {
    public final BillingHelper billing;
    public final String signedData;
    public final String signature;

    public ReceiptVerifyTask(BillingHelper billing, String signedData, String signature) {
        this.billing = billing;
        this.signedData = signedData;
        this.signature = signature;
    }

    // Posts the purchase data to the verification server, then wakes the thread waiting on the lock
    @Override
    public void run() {
        HttpURLConnection con = null;

        try{
            // The encoded values are kept on billing as well as used in the request body.
            billing.encodedSignedData = URLEncoder.encode(signedData, "UTF-8");
            billing.encodedSignature = URLEncoder.encode(signature, "UTF-8");

            String encodedGameId = URLEncoder.encode(billing.gameId, "UTF-8");
            String encodedFreeFlag = URLEncoder.encode(billing.freeFlag, "UTF-8");

            String param = "signedData=" + billing.encodedSignedData + "&signature=" + billing.encodedSignature + "&gameid=" + encodedGameId + "&free=" + encodedFreeFlag;
            // The verify.url system property can override the server address.
            String urlStr = System.getProperty("verify.url", "https://verify.example/VerifyServer/Google201908.aspx");

            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            // Connecting and reading are each capped at 5000 ms.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setDefaultUseCaches(false);

            DataOutputStream output = new DataOutputStream(con.getOutputStream());

            output.write(param.getBytes("UTF-8"));
            output.flush();

            BufferedReader input = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));

            String readStr = input.readLine();

            output.close();
            input.close();

            // Only a first response line of exactly OK sets verified; any other reply, an empty
            // body or an exception leaves it as it was.
            if ( readStr != null && readStr.equals("OK") && readStr.length() == 2 ) {
                billing.verified = true;
            }

        } catch ( Exception e ) {
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // The notify comes after the finally block, so it runs on every path. Verified is written
        // before the lock is taken, so the woken thread sees the value.
        synchronized (billing.lock) {
            billing.lock.notify();
        }
    }
}
