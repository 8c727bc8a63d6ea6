/*
 * Debug settings screen. It shows the base URL and build number and lists keys derived from the
 * app's signing certificates, where tapping a key copies it. Saving a non-empty, changed hostname
 * updates the application and shows a confirmation dialog whose click closes the screen; saving an
 * unchanged hostname closes it at once.
 */
package app.login.ui;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.torrirex.gbs.androidbase.gui.DialogHelper;
import com.torrirex.gbs.androidbase.gui.LocaleActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import com.app.mobile.base.R;
import app.base.BaseApplication;
import app.http.HttpClient;

public class SettingsActivity extends LocaleActivity implements DialogInterface.OnClickListener {

    /**
     * Closes the screen. It takes a View so it fits the standard click-handler signature.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Listener for the "hostname updated" dialog from saveSettings; any button closes the screen.
     */
    public void onClick(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        EditText hostnameEdit = findViewById(R.id.text_hostname);
        EditText buildnumEdit = findViewById(R.id.text_buildnum);

        hostnameEdit.setText(HttpClient.getBaseUrl());
        buildnumEdit.setText(String.valueOf(BaseApplication.getInstance().getBuildInfo().buildNumber()));
        // Keys are computed synchronously on the UI thread during creation.
        ApiKeyLoader apiKeyLoader = new ApiKeyLoader();
        ArrayList<String> list = apiKeyLoader.loadApiKeys();

        ListView apiKeys = findViewById(R.id.settings_apikeys);
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        // The same list goes to the click listener and the adapter, so a row position maps
        // straight to its key.
        apiKeys.setOnItemClickListener(new ApiKeyCopyListener(this, list));
        apiKeys.setAdapter(itemsAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action bar's up arrow, which navigates to the parent activity in the
        // same task.
        if (item.getItemId() == android.R.id.home) {
            androidx.core.app.NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void saveSettings(View view) {
        EditText hostnameEdit = findViewById(R.id.text_hostname);

        String newHostname = hostnameEdit.getText().toString();
        // An empty hostname is rejected with an error and the screen stays open.
        if (newHostname.isEmpty()) {
            DialogHelper.showMessage(this, R.string.title_error, R.string.msg_missing_hostname);
        } else if (!HttpClient.getBaseUrl().equals(newHostname)) {
            try {
                BaseApplication.getInstance().setHostname(newHostname);
                DialogHelper.showMessageWithListener(this, R.string.title_info, R.string.msg_updated_hostname, this);
            } catch (Exception e) {
                Log.e("SettingsActivity", "Cannot update hostname", e);
            }
        } else {
            finish();
        }

    }


  /**
   * Non-static inner class, so it can call getPackageName and getPackageManager through
   * SettingsActivity.this.
   */
  private class ApiKeyLoader {


    private String computeHash(String packageName, String certificateString) {

      // The hashed text is the package name, one space, then the certificate's character form.
      String stringHash = packageName + " " + certificateString;

      try {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(stringHash.getBytes(StandardCharsets.UTF_8));
        // Keeps 9 of the 32 SHA-256 bytes. Nine bytes encode to exactly 12 Base64 characters with
        // no padding, and the substring then keeps the first 11.
        byte[] part = Arrays.copyOfRange(md.digest(), 0, 9);
        String hash = Base64.encodeToString(part, Base64.NO_PADDING | Base64.NO_WRAP)
                .substring(0, 11);

        Log.d("SettingsActivity", String.format("pkg: %s -- hash: %s", packageName, hash));

        return hash;
      } catch (NoSuchAlgorithmException e) {
        Log.e("SettingsActivity", "hash:NoSuchAlgorithm", e);
        // Returning null makes loadApiKeys skip this signature instead of failing.
        return null;
      }

    }


    /**
     * Computes the hash value for each of the package signatures.
     *
     * @return List of computed hash values
     */
    public ArrayList<String> loadApiKeys() {

      ArrayList<String> apiKeys = new ArrayList<String>();
      try {
        String packageName = SettingsActivity.this.getPackageName();


        PackageInfo info = SettingsActivity.this.getPackageManager().getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES);

        // One key per signing certificate reported with GET_SIGNATURES.
        for (Signature signature : info.signatures) {
          String hash = computeHash(packageName, signature.toCharsString());
          if (hash != null) {
            apiKeys.add(String.format("%s", hash));
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        // If the package cannot be found, an empty list is returned and the list view shows
        // nothing.
        Log.e("SettingsActivity", "Unable to find package to obtain hash.", e);
      }
      return apiKeys;
    }
  }
}
