/*
 * Writes the municipality name, ULB id and payment URL from string resources into PrefManager on
 * every creation, then wires four buttons to start the search and payment screens. The screens
 * read these settings by name, so this activity must have run before they are opened.
 */
package vmax.com.peerzadiguda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import vmax.com.peerzadiguda.classes.PrefManager;
import vmax.com.peerzadiguda.taxactivities.PayPropertyTaxActivity;
import vmax.com.peerzadiguda.taxactivities.SearchAccessmentActivity;
import vmax.com.peerzadiguda.taxactivities.SearchHouseActivity;
import vmax.com.peerzadiguda.taxactivities.SearchPTINActivity;

/**
 * The start: stores the settings that the screens read, and opens each screen from its button.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PrefManager prefManager = PrefManager.getInstance(getApplicationContext());
        prefManager.setPref("municipalityName", getString(R.string.municipality_name));
        prefManager.setPref("ulbId", getString(R.string.ulb_id));
        // These key names must match the names the screens pass to getPref, because a mismatched
        // name yields an empty string there.
        prefManager.setPref("Pay_Property_Tax", getString(R.string.pay_property_tax_url));

        openOnClick(R.id.btn_search_house, SearchHouseActivity.class);
        openOnClick(R.id.btn_search_accessment, SearchAccessmentActivity.class);
        openOnClick(R.id.btn_search_ptin, SearchPTINActivity.class);
        openOnClick(R.id.btn_pay_property_tax, PayPropertyTaxActivity.class);
    }

    /**
     * Each listener captures its target class, and a click starts that class with an explicit
     * intent carrying no extras.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
