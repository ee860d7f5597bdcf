/*
 * Shows one property's assessment number, owner, door number and arrear under a toolbar titled
 * with the stored municipality name. The values come from the static taxArrearDetails field, not
 * from the intent.
 */
package vmax.com.peerzadiguda.taxactivities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import vmax.com.peerzadiguda.R;
import vmax.com.peerzadiguda.classes.PrefManager;

/** Shows the tax arrear of the property that a search found. */
public class TaxDetailsActivity extends AppCompatActivity {

    /** Set by each search before it starts this screen. */
    public static TaxArrearDetails taxArrearDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from the municipalityName setting that the launcher stores, and it is
        // empty if the launcher never ran.
        getSupportActionBar().setTitle(PrefManager.getInstance(getApplicationContext()).getPref("municipalityName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow only finishes this screen, which returns to the screen below it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The field must be set before onCreate runs. Each text is formatted from a string
        // resource with its value, and the arrear line switches to details_no_arrear when
        // hasArrear is false, as for an amount of 0.
        TaxArrearDetails tad = taxArrearDetails;
        ((TextView) findViewById(R.id.tv_assmnt_no)).setText(getString(R.string.details_assmnt_no, tad.getAssmntNo()));
        ((TextView) findViewById(R.id.tv_owner_name)).setText(getString(R.string.details_owner_name, tad.getOwnerName()));
        ((TextView) findViewById(R.id.tv_door_no)).setText(getString(R.string.details_door_no, tad.getDoorNo()));
        ((TextView) findViewById(R.id.tv_arrear)).setText(tad.hasArrear()
                ? getString(R.string.details_arrear, tad.getArrearAmount())
                : getString(R.string.details_no_arrear));
    }
}
