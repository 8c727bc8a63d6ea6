/*
 * Copies the tapped list entry to the system clipboard as plain text labelled "key" and confirms
 * it with a short toast. The click position indexes the same list that SettingsActivity gives the
 * list's adapter, so its entries must be strings in the same order as the rows.
 */
package app.login.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

class ApiKeyCopyListener implements AdapterView.OnItemClickListener {

  final SettingsActivity settings;
  final List keys;

  ApiKeyCopyListener(SettingsActivity settings, List keys) {
    this.settings = settings;
    this.keys = keys;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    String key = (String) keys.get(position);
    ClipboardManager clipboard =
            (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);

    ClipData clip = ClipData.newPlainText("key", key);
    clipboard.setPrimaryClip(clip);

    Toast.makeText(settings, keys.get(position) + " copied.", Toast.LENGTH_SHORT).show();
  }
}
