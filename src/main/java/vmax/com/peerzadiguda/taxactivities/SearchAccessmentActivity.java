/*
 * Looks up a property's tax arrears by an assessment number the user types, then opens the tax
 * details screen with the result. The submit handler checks the input, takes the ULB id from its
 * first four digits and starts FetchAccessmentTask. That task shows a progress dialog, calls
 * TaxServiceClient off the main thread, and returns either the details or the exception it caught.
 * On success the details are put in the static TaxDetailsActivity.taxArrearDetails field before
 * that activity starts, so the next screen reads them from there.
 */
package vmax.com.peerzadiguda.taxactivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tax.data.remote.services.TaxServiceClient;
import vmax.com.peerzadiguda.R;
import vmax.com.peerzadiguda.classes.PrefManager;

public class SearchAccessmentActivity extends AppCompatActivity {

    private String municipalityName;
    private EditText numberInput;
    private ImageView submitButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_accessment);

        municipalityName = PrefManager.getInstance(getApplicationContext()).getPref("municipalityName");
        PrefManager.getInstance(getApplicationContext()).getPref("ulbId");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(municipalityName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        numberInput =  findViewById(R.id.et_ptin);
        submitButton =  findViewById(R.id.img_btn_submit);

        progressDialog = new ProgressDialog(SearchAccessmentActivity.this);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = numberInput.getText().toString().trim();
                // Only inputs longer than four characters go on; for example "12345678" gives
                // assessment number 12345678 and ULB id 1234.
                if (s.length()>4) {
                    try {
                        long assmntNo = Long.parseLong(s);
                        // the first four digits of the assessment number are the ULB id
                        int ulbId = Integer.parseInt(s.substring(0, 4));
                        new FetchAccessmentTask().execute(assmntNo,ulbId);
                    } catch (Exception ex) {
                        Toast.makeText(SearchAccessmentActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(SearchAccessmentActivity.this, "Enter valid assesment number", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Takes a boxed Long assessment number and an Integer ULB id, in that order, and hands back an
     * Object that is either the TaxArrearDetails or the Exception raised while fetching them.
     */
    private class FetchAccessmentTask extends AsyncTask<Object,String,Object>{
        @Override
        protected Object doInBackground(Object... args) {
            // The casts in this log line run outside the try, so arguments of other types would
            // throw here rather than be returned as an error.
            Log.e("Loading contents...", "" + (long) args[0]+""+  (int) args[1]);
            TaxServiceClient api = new TaxServiceClient(SearchAccessmentActivity.this);
            try {
                TaxArrearDetails tad = api.getTaxArrearDetails((long) args[0], (int) args[1]);
                // The ULB id parsed from the input is stored on the result after the fetch.
                tad.setUlbId((int) args[1]);
                return tad;
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object res) {
            // Failures show the exception's own message; the dialog is dismissed after either
            // branch.
            if (res instanceof Exception) {
                Exception ex = (Exception)res;
                Toast.makeText(SearchAccessmentActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("Soap Response",ex.getMessage()+"");
            } else {
                TaxArrearDetails tad = (TaxArrearDetails) res;
                Log.e("Result", tad.getOwnerName()+ tad.getDoorNo() + tad.hasArrear());
                TaxDetailsActivity.taxArrearDetails = tad;
                Intent tdIntent = new Intent(SearchAccessmentActivity.this, TaxDetailsActivity.class);
                startActivity(tdIntent);
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
           progressDialog.setMessage("please wait...fetching tax info..");

           progressDialog.show();
        }
    }
}
