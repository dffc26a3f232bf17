/*
 * onCreate puts an empty list on screen and then calls requestPerformance. The default version
 * runs a PerformanceRequestTask for the service's session id, and subclasses override it to send a
 * different request. showPerformance receives a name and the parsed reply. It shows an alert for a
 * failed status, and otherwise fills the list with one row per well-formed reply line.
 */
package com.braretia.android.ui.activity.record;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.braretia.android.AbstractCredentials;
import com.braretia.android.DefaultCredentials;
import com.braretia.android.task.PerformanceRequestTask;
import com.braretia.android.ui.activity.AbstractPerformanceActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.PerformanceAdapter;
import com.braretia.android.xml.ParseUtils;
import com.braretia.net.ResponseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The live session's performance so far, as the server rates it. Each reply line
 * label=value|best|score|personalBest (score 0 to 10, personalBest true or false) gives one row;
 * lines without those four parts are not rows.
 */
public class PerformanceActivity extends AbstractPerformanceActivity {
    protected ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        // This is called after the list is set, because showPerformance sets its adapter.
        requestPerformance();
    }

    protected void requestPerformance() {
        PerformanceRequestTask task = new PerformanceRequestTask(this,
                ServiceLauncher.getService().getSessionId());
        task.showProgress(this);
        task.execute();
    }

    @Override
    public void showPerformance(String name, ResponseParser response) {
        setTitle(name);
        // A null reply or status 0 means the request failed, 1 means bad credentials and 2 means
        // the account is not unlocked. Any other status falls through and builds the rows.
        int message = 0;
        if (response == null || response.getStatus() == 0)
            message = R.string.request_failed_try_again;
        else if (response.getStatus() == 1)
            message = R.string.invalid_email_or_password;
        else if (response.getStatus() == 2)
            message = R.string.account_is_valid_but_not_unlocked;
        if (message != 0) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
            return;
        }

        // rows in label order
        ArrayList rows = new ArrayList();
        // Copying the values into a TreeMap sorts the rows by label in string order.
        Iterator entries = new TreeMap(response.getValues()).entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // The pipe is escaped because split takes a regex. "a|b|7|true" gives four parts and
            // becomes a row, while "a|b" gives two parts and is skipped.
            String[] parts = ((String) entry.getValue()).split("\\|");
            if (parts.length < 4)
                continue;
            // The fields are reused as a row: the label goes into username, the value into
            // password, the best into token, the score into code and personalBest into active.
            DefaultCredentials row = new DefaultCredentials();
            row.setUsername((String) entry.getKey());
            row.setPassword(parts[0]);
            row.setToken(parts[1]);
            row.setCode(ParseUtils.parseIntOrZero(parts[2]));
            row.setActive(Boolean.parseBoolean(parts[3]));
            rows.add(row);
        }
        // With no valid lines, the adapter gets an empty array.
        list.setAdapter(new PerformanceAdapter(this,
                (AbstractCredentials[]) rows.toArray(new AbstractCredentials[0])));
    }
}
