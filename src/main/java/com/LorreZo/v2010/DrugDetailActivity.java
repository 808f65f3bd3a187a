/*
 * Shows one drug's detail screen: it reads the drug id from the launching intent, titles the
 * window with that drug's name when the id is found, and hosts a DrugDetailFragment given the same
 * id. The up button closes the activity.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.LorreZo.v2010.data.Drug;

public class DrugDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        int id;
        Drug rec;
        Bundle args;
        DrugDetailFragment fragment;

        super.onCreate(bundle);
        setContentView(R.layout.activity_drug_detail);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would duplicate it.
        if (bundle == null) {
            // A missing extra gives id 0; the title is then left unchanged unless a drug has that
            // id.
            id = getIntent().getIntExtra(DrugDetailFragment.ARG_DRUG_ID, 0);

            rec = ((LorreZoApp)getApplication()).getDataCenter().drugs().getIndex(id);
            if (rec != null) {
                setTitle(rec.getName());
                }

            args = new Bundle();
            args.putInt(DrugDetailFragment.ARG_DRUG_ID, id);
            fragment = new DrugDetailFragment();
            fragment.setArguments(args);

            getFragmentManager().beginTransaction().add(R.id.drug_detail_container, fragment).commit();
            }
        }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up is handled like back: the activity finishes instead of starting a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
            }
        else {
            result = super.onOptionsItemSelected(item);
            }

        return result;
        }
    }
