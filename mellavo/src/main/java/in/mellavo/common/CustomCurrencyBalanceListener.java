/*
 * Receives the Tapjoy currency balance callback, logs it, and on success passes the balance to
 * Ads.updateTapjoyCash; failures are only logged.
 */
package in.mellavo.common;

import android.util.Log;

import com.tapjoy.TJGetCurrencyBalanceListener;

class CustomCurrencyBalanceListener implements TJGetCurrencyBalanceListener
{
    public void onGetCurrencyBalanceResponse(String currencyName, int balance)
    {

        Log.i("DTC2", "callback currency");
        Log.i("DTC2", "received " + currencyName + " total amount = " + balance);
        Ads.updateTapjoyCash(balance);
    }

    public void onGetCurrencyBalanceResponseFailure(String error)
    {
       Log.i("DTC2", "error " + error);
    }
}
