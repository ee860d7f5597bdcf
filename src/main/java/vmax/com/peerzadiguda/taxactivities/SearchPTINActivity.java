/*
 * Looks up a property's tax arrears by a PTIN the user types, reusing the assessment search
 * layout, then opens the tax details screen with the result. The submit handler checks the input
 * length, takes the ULB id from the first four digits, checks for a network and starts
 * FetchPtinTask. That task shows a progress dialog, calls TaxServiceClient off the main thread,
 * and returns either the details or the exception it caught. Known no-data errors are reduced to
 * one generic message. On success the details go through the static
 * TaxDetailsActivity.taxArrearDetails field before that activity starts.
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
import vmax.com.peerzadiguda.classes.NetworkUtils;
import vmax.com.peerzadiguda.classes.PrefManager;

public class SearchPTINActivity extends AppCompatActivity {

    private String municipalityName;
    private ProgressDialog progressDialog;
    private EditText ptinInput;
    private ImageView submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_accessment);

        municipalityName = PrefManager.getInstance(getApplicationContext()).getPref("municipalityName");
        PrefManager.getInstance(getApplicationContext()).getPref("ulbId");


        Toolbar toolbar =  findViewById(R.id.toolbar);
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

        ptinInput =  findViewById(R.id.et_ptin);
        submitButton =  findViewById(R.id.img_btn_submit);

        progressDialog = new ProgressDialog(SearchPTINActivity.this);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = ptinInput.getText().toString().trim();
                // Fewer than five characters are refused; for example "12345678" passes and gives
                // PTIN 12345678 with ULB id 1234.
                if (s.length()>4) {
                    try {
                        long ptinNo = Long.parseLong(s);
                        // the first four digits of the PTIN are the ULB id
                        int ulbId = Integer.parseInt(s.substring(0, 4));
                        // The network check sits inside the try, so its exception reaches the same
                        // catch and its message is shown as a toast, like parse failures from
                        // non-digit or overlong input.
                        if (!NetworkUtils.isNetworkAvailable(SearchPTINActivity.this))
                            throw new Exception("Internet required...");
                        new FetchPtinTask().execute(ptinNo,ulbId);
                    } catch (Exception ex) {
                        Toast.makeText(SearchPTINActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(SearchPTINActivity.this, "Enter valid assesment number", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Expects a boxed Long PTIN and an Integer ULB id, in that order; the casts in the log line
     * below run outside the try, so other argument types throw instead of being returned.
     */
    private class FetchPtinTask extends AsyncTask<Object,String,Object>{
        @Override
        protected Object doInBackground(Object... args) {
            Log.e("Loading contents...", "" + (long) args[0]+""+  (int) args[1]);
            TaxServiceClient api = new TaxServiceClient(SearchPTINActivity.this);
            try {
                // The PTIN is passed as the first argument of the same getTaxArrearDetails call
                // that the assessment search uses for its number.
                TaxArrearDetails tad = api.getTaxArrearDetails((long)args[0], (int)args[1]);
                tad.setUlbId((int) args[1]);
                return tad;
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object res) {
            if (res instanceof Exception) {
                Exception ex = (Exception)res;
                // No message, a "404-No Data Found" message (in any case) and a message containing
                // "Server was unable to read request" all show this generic text. Any other
                // message is shown as it is.
                String errMessage = "Invalid Assessment Number/No Data Found";
                if(ex.getMessage() != null && !ex.getMessage().equalsIgnoreCase("404-No Data Found")){
                    if(!ex.getMessage().contains("Server was unable to read request")){
                        errMessage = ex.getMessage();
                    }
                }
                Toast.makeText(SearchPTINActivity.this, errMessage, Toast.LENGTH_LONG).show();
                Log.e("Soap Response",ex.getMessage()+"");
            } else {
                TaxArrearDetails tad = (TaxArrearDetails) res;
                Log.e("Result", tad.getOwnerName() + tad.getDoorNo() + tad.hasArrear());
                TaxDetailsActivity.taxArrearDetails = tad;
                Intent tdIntent = new Intent(SearchPTINActivity.this, TaxDetailsActivity.class);
                startActivity(tdIntent);
            }
            // The dialog is dismissed after either branch, once the toast is shown or the details
            // screen has been started.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("please wait...fetching tax info..");
            progressDialog.show();
        }
    }
}
