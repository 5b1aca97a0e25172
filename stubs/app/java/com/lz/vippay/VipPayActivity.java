// Stand-in for the VIP purchase (billing): answers at once, unpaid unless a test says otherwise.
package com.lz.vippay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VipPayActivity extends Activity {

    private static boolean answerPaid;

    /**
     * For tests only: whether the next purchases answer paid.
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("paysuccess", answerPaid));
        finish();
    }
}
