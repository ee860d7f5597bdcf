/*
 * Finds a property's tax arrears from a door number and a municipality chosen in a spinner, then
 * opens the tax details screen. onCreate reads the stored municipality name and ULB id and builds
 * the toolbar. When a network is available it calls fetchUlbList, which asks the Retrofit
 * ApiInterface for the master ULB list and fills the spinner. Selecting an entry records its id,
 * and the submit handler checks the choice, the door number and the network before starting
 * FetchHouseTask. That task resolves the door number to an assessment number, then fetches that
 * assessment's arrear details; on success it hands them over through the static
 * TaxDetailsActivity.taxArrearDetails field before starting that activity.
 */
package vmax.com.peerzadiguda.taxactivities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import tax.data.remote.models.MasterUlbResponse;
import tax.data.remote.services.TaxServiceClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.peerzadiguda.R;
import vmax.com.peerzadiguda.classes.NetworkUtils;
import vmax.com.peerzadiguda.classes.PrefManager;
import vmax.com.peerzadiguda.retrofit_service.ApiInterface;
import vmax.com.peerzadiguda.retrofit_service.RetrofitClient;

public class SearchHouseActivity extends AppCompatActivity {

    private String municipalityName;
    private EditText doorNoInput;

    private Spinner ulbSpinner;
    private ArrayAdapter<String> ulbAdapter;
    /**
     * The ULB id stored in preferences, sent as the parameter of the master ULB request; the
     * lookup itself uses selectedUlbId.
     */
    private String ulbId;
    private ProgressDialog progressDialog;
    private ApiInterface apiService;
    /**
     * ulbNames and ulbIds are parallel lists: the name at a spinner position and the id at the
     * same index belong to one entry, which is how onItemSelected maps a position to an id.
     */
    private ArrayList<String> ulbNames = new ArrayList<>();
    private ArrayList<String> ulbIds = new ArrayList<>();
    private String selectedUlbId;

    /**
     * Shows the dialog while the request runs and dismisses it on failure and on every response.
     */
    private void fetchUlbList() {
        progressDialog.show();
        apiService.getMasterULB(ulbId).enqueue(new Callback<MasterUlbResponse>() {
            @Override
            public void onFailure(Call<MasterUlbResponse> call, Throwable t) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<MasterUlbResponse> call, Response<MasterUlbResponse> resp) {
                if(resp.isSuccessful()){
                    MasterUlbResponse resObj = resp.body();
                    // The lists are replaced only when the HTTP call succeeded, the body carries
                    // status "200" and holds at least one entry; otherwise the spinner keeps what
                    // it showed before, and no message is shown.
                    if (resObj!=null && resObj.getStatusCode().equals("200") && resObj.getFinalData().size() > 0) {
                        ulbIds.clear();
                        ulbNames.clear();
                        for (int i = 0; i < resObj.getFinalData().size(); i++) {
                            ulbNames.add(resObj.getFinalData().get(i).getUlbName());
                            ulbIds.add(resObj.getFinalData().get(i).getUlbId());
                        }
                        // A new adapter is built over the refilled lists, so spinner positions
                        // line up with ulbIds.
                        ulbAdapter = new ArrayAdapter<>(SearchHouseActivity.this, android.R.layout.simple_dropdown_item_1line, ulbNames);
                        ulbSpinner.setAdapter(ulbAdapter);
                    }
                }
                progressDialog.dismiss();
            }

        });
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_house);

        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        municipalityName = PrefManager.getInstance(getApplicationContext()).getPref("municipalityName");
        ulbId = PrefManager.getInstance(getApplicationContext()).getPref("ulbId");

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

        progressDialog = new ProgressDialog(SearchHouseActivity.this);
        progressDialog.setCancelable(false);

        doorNoInput = findViewById(R.id.et_hno);
        EditText houseOwnerNameInput = findViewById(R.id.edit_name);

        ulbSpinner = findViewById(R.id.sp_muni);
        ImageView submitButton = findViewById(R.id.img_btn_submit);

        ulbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on the adapter being built from ulbNames, so that index i is valid in
                // ulbIds.
                selectedUlbId = ulbIds.get(i);
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (NetworkUtils.isNetworkAvailable(SearchHouseActivity.this))
            fetchUlbList();


        findViewById(R.id.img_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hNo = doorNoInput.getText().toString().trim();
                try {
                    // Position 0 is refused, so the first entry of the list can't be used for a
                    // search.
                    if (ulbSpinner.getSelectedItemPosition() == 0)
                        throw new Exception("Please select Municipality");
                    if (hNo.length() == 0)
                        throw new Exception("Door no required...");
                    if (!NetworkUtils.isNetworkAvailable(SearchHouseActivity.this))
                        throw new Exception("Internet required...");
                    // Arguments are an empty first value, the trimmed door number and the selected
                    // ULB id as text, in the order doInBackground reads them.
                    new FetchHouseTask().execute("",hNo,selectedUlbId);
                    Log.e("Ulb Id",ulbId);

                } catch (Exception ex) {
                    Toast.makeText(SearchHouseActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs the two service lookups off the main thread and returns either the TaxArrearDetails or
     * the Exception that stopped it.
     */
    public class FetchHouseTask extends AsyncTask<String, String, Object> {
        public FetchHouseTask() {
        }


        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(String... msg) {
            // Each publishProgress call from doInBackground replaces the dialog text, so the user
            // sees which of the two steps is running.
            progressDialog.setMessage(msg[0]);
        }


        @Override
        public Object doInBackground(String... params) {
            try {
                publishProgress("Fetching House Owner Details");
                TaxServiceClient api = new TaxServiceClient(SearchHouseActivity.this);
                long assmntId = api.getAssmntNumberByHouseNo(params[0], params[1],params[2]);
                publishProgress("Fetching Tax Details");
                // The ULB id text is parsed as an int here; a non-numeric id throws
                // NumberFormatException, which is caught and returned like any service failure.
                TaxArrearDetails tad = api.getTaxArrearDetails(assmntId, Integer.parseInt(params[2]));
                tad.setUlbId(Integer.parseInt(params[2]));
                return tad;
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            progressDialog.dismiss();
            if (result instanceof Exception) {
                Exception ex = (Exception) result;

                // An exception with a null or empty message is reported as "No data found"; any
                // other message is shown as it is, in a snackbar anchored on the submit button.
                if (ex.getMessage() == null || ex.getMessage().equals("")) {
                    Snackbar.make(findViewById(R.id.img_btn_submit), "No data found", Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.img_btn_submit), ex.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                TaxArrearDetails tad = (TaxArrearDetails) result;
                Log.e("Result", tad.getOwnerName() + tad.getDoorNo() + tad.hasArrear());
                TaxDetailsActivity.taxArrearDetails = tad;
                Intent tdIntent = new Intent(SearchHouseActivity.this, TaxDetailsActivity.class);
                startActivity(tdIntent);
            }
        }
    }
}
