/*
 * Screen that takes a seller code, printer name and server IP, checks the seller against the
 * server and stores the settings. onCreate fills the fields from the default shared preferences.
 * The button checks that the code and IP are not empty, then starts traeVendedor, which fetches
 * verivend.php in the background. onPostExecute reads the reply into the shared fields vend and
 * nomv. saveVendCod then saves all four values and opens Inicio only when vend is above zero.
 */
package com.pelridex.printerappcoctras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class configVend extends AppCompatActivity {

    String codv,nomv,datosvend;
    JSONArray jsonvend = null;
    JSONObject jsonObjvend = null;
    TextView lblEstadoV;
    EditText txtCodv,txtNomImpre,txtIpServi;
    /**
     * Holds the VEND number from the last parsed reply; zero or less means the seller is rejected.
     */
    int vend=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_vend);
        Button btncont = findViewById(R.id.cont);
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        lblEstadoV = findViewById(R.id.txtEstadoV);
        txtCodv = findViewById(R.id.codVend);
        txtCodv.setText(prefer.getString("vendedor", ""));
        txtNomImpre = findViewById(R.id.nomImpre);
        txtNomImpre.setText(prefer.getString("nombre_impresora", ""));
        txtIpServi = findViewById(R.id.ipServ);
        txtIpServi.setText(prefer.getString("ip_servidor", ""));

        btncont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codv = txtCodv.getText().toString();
                // The code is checked before the IP, so only the first empty field gets an error
                // mark and no request is sent.
                if(codv.equals("")){
                    txtCodv.setError("Debe indicar el codigo del vendedor");
                }else if(txtIpServi.getText().toString().equals("")) {
                    txtIpServi.setError("Debe indicar la ip del servidor");
                }else{
                    new traeVendedor().execute();
                }
            }
        });
    }

    private void saveVendCod(){ //Verifica si el vendedor esta bien para grabar
        if(vend>0) {
            SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor myEditor = myPreferences.edit();
            myEditor.putString("vendedor", txtCodv.getText().toString());
            myEditor.putString("nomvend", nomv);
            myEditor.putString("nombre_impresora",txtNomImpre.getText().toString());
            myEditor.putString("ip_servidor",txtIpServi.getText().toString());
            // apply writes to disk asynchronously, but the values are already in memory when
            // Inicio starts.
            myEditor.apply();
            intentini();
        }else{
            lblEstadoV.setTextColor(getResources().getColor(R.color.rojo));
            lblEstadoV.setText("El vendedor no existe");
            Toast.makeText(getApplicationContext(),"El vendedor no existe", Toast.LENGTH_LONG).show();
        }
    }

    public void intentini(){
        // CLEAR_TOP with SINGLE_TOP reuses an Inicio already on the back stack instead of stacking
        // a new one, and finish removes this screen.
        Intent ini = new Intent(getBaseContext(),Inicio.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(ini);
        finish();
    }
    // valida si existe el vendedor.
    public class traeVendedor extends AsyncTask<String, Void, String> {
        Stream rStream = new Stream();
        /**
         * Field initializers run when the task object is built on the click, so the IP typed at
         * that moment is the one used.
         */
        String ip = txtIpServi.getText().toString();
        /**
         * err stays "0" on success; "1000" marks any failure (a non-200 status or any exception)
         * and makes onPostExecute skip parsing.
         */
        String err = "0";
        @Override
        protected String doInBackground(String... params) {
            try {
                // The code is URL-encoded so that spaces or symbols in it do not break the query
                // string.
                URL url = new URL("http://"+ip+"/facturas/verivend.php?codvend="+URLEncoder.encode(codv, "UTF-8"));
                HttpURLConnection httpcon = (HttpURLConnection)
                        url.openConnection();
                httpcon.setReadTimeout(3000);
                httpcon.setConnectTimeout(2000);
                httpcon.setRequestMethod("GET");
                httpcon.connect();
                if (httpcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    datosvend = rStream.readStream(httpcon.getInputStream());
                    // If the body is empty, readStream returns null and this length call throws,
                    // which the catch below turns into err "1000".
                    Log.v("items_vend",Integer.toString(datosvend.length()));
                } else {
                    err = "1000";
                    httpcon.disconnect();
                }
            } catch (Exception e) {
                err = "1000";
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
            // The return value is unused; the response reaches onPostExecute through the datosvend
            // field instead.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("OK");
            if(err.equals("1000")) {
                lblEstadoV.setTextColor(getResources().getColor(R.color.rojo));
                lblEstadoV.setText("Se presento un error al intentar conectarse al servidor, intente nuevamente o comuniquese con el administrador del sistema");
            }else {
                try {
                    // Only the first array element is read. An empty array, or a missing VEND or
                    // NOMBRE, throws JSONException and shows the invalid-response message.
                    jsonvend = new JSONArray(datosvend);
                    jsonObjvend = jsonvend.getJSONObject(0);
                    vend = jsonObjvend.getInt("VEND");
                    nomv = jsonObjvend.getString("NOMBRE");
                    saveVendCod();
                } catch (JSONException e) {
                    e.printStackTrace();
                    lblEstadoV.setTextColor(getResources().getColor(R.color.rojo));
                    lblEstadoV.setText("La respuesta del servidor no es valida");
                }
            }
        }
    }
}
