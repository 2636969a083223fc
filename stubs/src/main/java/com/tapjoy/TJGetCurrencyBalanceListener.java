package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's TJGetCurrencyBalanceListener: how Tapjoy.getCurrencyBalance
 * answers.
 */
public interface TJGetCurrencyBalanceListener {

    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
