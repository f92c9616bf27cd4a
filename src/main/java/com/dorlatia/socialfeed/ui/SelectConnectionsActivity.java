/*
 * Lets the user toggle which connections a post goes to and returns the choice to the caller. It
 * reads the available and selected lists from the launching intent and shows them through
 * SelectConnectionListAdapter. Each tap flips an item's membership in the selected list and swaps
 * its icon. Confirming from the menu returns the selected list with RESULT_OK, while going up
 * finishes without a result. With no available connections it shows a toast and closes.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.ui.common.ProtectedListActivity;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.selretra.sdk.model.Connection;

import java.util.ArrayList;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_select_connections)
public class SelectConnectionsActivity extends ProtectedListActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra keys shared with the caller. The selected key is used both for the incoming list and
     * for the returned result.
     */
    public static final String EXTRA_SELECTED_CONNECTIONS = "selected_connections";
    public static final String EXTRA_AVAILABLE_CONNECTIONS = "available_connections";

    /**
     * Edited in place by onItemClick and returned as it is. The same list is handed to the
     * adapter, so redrawn rows show the current toggles.
     */
    private ArrayList<Connection> selectedConnections;
    private ArrayList<Connection> availableConnections;

    @Override
    protected boolean useUserTheme() {
        return true;
    };

    @Override
    protected void onConfigureActionBar(ActionBar actionBar) {
        super.onConfigureActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_select_connections);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);

        // The actual selection is tracked in selectedConnections, not in the list view's checked
        // state.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setOnItemClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                if (extras.containsKey(EXTRA_AVAILABLE_CONNECTIONS)) {
                    availableConnections = (ArrayList<Connection>) extras.getSerializable(EXTRA_AVAILABLE_CONNECTIONS);
                    // Selected connections are read only when available connections are present.
                    if (extras.containsKey(EXTRA_SELECTED_CONNECTIONS)) {
                        selectedConnections = (ArrayList<Connection>) extras
                                .getSerializable(EXTRA_SELECTED_CONNECTIONS);
                    }
                    setListAdapter(new SelectConnectionListAdapter(this, availableConnections, selectedConnections));
                }

            }
        }

        // Also covers a missing intent or missing extras, because availableConnections then stays
        // null.
        if (availableConnections == null || availableConnections.isEmpty()) {
            ToastUtil.shortToast(R.string.message_no_available_connections);
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_select_connections_menu, menu);
        return true;
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        SelectConnectionListAdapter connectionListAdapter = (SelectConnectionListAdapter) getListAdapter();
        Connection connection = connectionListAdapter.getItem(position);
        ImageView connectionIcon = (ImageView) v.findViewById(R.id.connection_icon);
        SocialProvider socialProvider = SocialProvider.getInstance(connection.getProviderId());
        // Gray marks a selected connection and blue an unselected one, which matches the adapter's
        // update.
        if (!selectedConnections.contains(connection)) {
            connectionIcon.setImageResource(socialProvider.getGrayIcon());
            selectedConnections.add(connection);
        } else {
            connectionIcon.setImageResource(socialProvider.getBlueIcon());
            selectedConnections.remove(connection);
        }
    };

    private void onClickSelectItems() {
        Intent intent = new Intent();
        Bundle extra = new Bundle();
        // The caller reads this list under the same key in handleConnectionsIntent.
        extra.putSerializable(EXTRA_SELECTED_CONNECTIONS, selectedConnections);
        intent.putExtras(extra);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

        // Going up leaves without setting a result, so the caller's onActivityResult ignores it
        // and the previous selection stays.
        case android.R.id.home:
            finish();
            return true;

        // The confirm menu item uses the id select_connections_layout.
        case R.id.select_connections_layout:
            onClickSelectItems();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }

    };

}
