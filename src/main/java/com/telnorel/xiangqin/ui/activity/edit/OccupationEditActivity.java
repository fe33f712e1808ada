/*
 * Lets the user set an occupation and hands it back to the caller. onCreate loads the config if it
 * is missing. It fills the edit box with the passed value unless that value is the empty
 * placeholder, and it lists the config's occupations. The save button, after a non-blank check,
 * and a tap on a list row both end in finishWithOccupation, which sets the result and closes the
 * screen. Back closes the screen without setting a result.
 */
package com.telnorel.xiangqin.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;

import java.util.List;

/**
 * 职业: edits the occupation passed in the extra "occupation" and returns it under the same name
 * with RESULT_OK. It is typed freely, or picked from the occupations of the config.
 */
public class OccupationEditActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText etOccupation;
    private List<String> occupations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared config may not be loaded yet; initConfig fills it before getUsrInfoConfig is
        // read on the next line.
        if (TaoQinjiaApplication.getUsrInfoConfig() == null) {
            TaoQinjiaApplication.initConfig(this);
        }
        // The same list backs the adapter and onItemClick, so a click position indexes it
        // directly.
        occupations = TaoQinjiaApplication.getUsrInfoConfig().getBase().getOccupationls();
        setContentView(R.layout.activity_occupation_edit);

        ((TextView) findViewById(R.id.title)).setText("职业");
        findViewById(R.id.back).setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.setting);
        save.setText(R.string.save);
        save.setOnClickListener(this);

        etOccupation = (EditText) findViewById(R.id.et_occupation);
        String occupation = getIntent().getStringExtra("occupation");
        // The caller passes the placeholder text when nothing is filled in yet.
        if (!occupation.equals(getResources().getString(R.string.empty))) {
            etOccupation.setText(occupation);
            etOccupation.setSelection(occupation.length());
        }

        ListView list = (ListView) findViewById(R.id.occupation_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.occupation_item, occupations));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.setting:
            // Trimming makes input of only spaces count as empty, which shows the toast; the
            // returned value has no outer spaces.
            String occupation = etOccupation.getText().toString().trim();
            if (occupation.isEmpty()) {
                Toast.makeText(this, "请输入职业", Toast.LENGTH_SHORT).show();
                return;
            }
            finishWithOccupation(occupation);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap returns the listed entry at once, and whatever is typed in the box is dropped.
        finishWithOccupation(occupations.get(position));
    }

    private void finishWithOccupation(String occupation) {
        Intent data = new Intent();
        data.putExtra("occupation", occupation);
        // The result is set before finish so the caller's onActivityResult sees RESULT_OK with the
        // extra; the back path never sets it, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }
}
