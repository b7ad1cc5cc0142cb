/*
 * Lets the user pick a job from a list read from the bundled job.json asset, and submits the
 * choice. onCreate parses the asset into Region2 id/name pairs and shows them through JobAdapter.
 * It marks the user's saved job or, when there is none, the first entry. selectJob records the
 * pick in selectedId and selectedName and submits it under the "job" info type. When onInfoSaved
 * reports the save, those same two fields are written to LoginPreferences and the activity
 * finishes.
 */
package com.obletec.bplusc.personal;

import android.os.Bundle;
import android.widget.ListView;

import com.obletec.bplusc.personal.adapter.JobAdapter;
import com.obletec.bplusc.personal.model.Region2;
import com.obletec.bplusc.personal.util.AssetFileReader;
import com.obletec.utils.ActivityUtil.UserAccount;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobSelectActivity extends PersonalInfoBaseActivity
{

    private ListView jobListView;
    List<Region2> jobs;

    JobAdapter jobAdapter;
    /** The job marked in the list, and the one to save. */
    String selectedId;
    String selectedName;

    /**
     * Stores the chosen job and submits it.
     */
    static void selectJob(JobSelectActivity activity, Region2 job)
    {
        activity.infoType = "job";
        activity.selectedId = job.getId();
        activity.selectedName = job.getName();
        String[] paramsName =
        { "JobId", "JobName" };
        String[] paramsValue =
        { activity.selectedId, activity.selectedName };
        activity.submitInfo(paramsName, paramsValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_job_layout);
        jobListView = (ListView) findViewById(R.id.job_lv);

        // A null result skips all list setup, so jobs, jobAdapter and the item click listener stay
        // unset.
        String jstr = AssetFileReader.readAssetText(this, "job.json");
        if (jstr != null)
        {
            try
            {
                JSONArray array = new JSONArray(jstr);
                jobs = new ArrayList<Region2>();
                int len = array.length();
                for (int i = 0; i < len; i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    // Each entry must carry string jobId and jobName keys. A missing key throws
                    // JSONException, which jumps to the catch before the adapter is set, so the
                    // list is left empty.
                    Region2 idName = new Region2(obj.getString("jobId"), obj.getString("jobName"));
                    jobs.add(idName);
                }

                jobAdapter = new JobAdapter(this, jobs);
                jobListView.setAdapter(jobAdapter);
                jobListView.setOnItemClickListener(new JobItemClickListener(this));

                if (jobAdapter != null)
                {
                    // With no saved job, the first entry's id is the one marked. For example, a
                    // null saved id and a first entry with id "3" mark "3".
                    selectedId = UserAccount.getJobId();
                    if (selectedId == null)
                    {
                        if (jobs != null)
                            selectedId = jobs.get(0).getId();
                    }
                    jobAdapter.setSelectedId(selectedId);
                    jobAdapter.notifyDataSetChanged();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /** The server has saved the job: it is kept as the user's and the page closes. */
    @Override
    protected void onInfoSaved(String infoType, Object data)
    {
        LoginPreferences.setJobId(selectedId);
        LoginPreferences.setJobName(selectedName);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (jobs != null)
        {
            jobs.clear();
            jobs = null;
        }
        jobListView = null;
        jobAdapter = null;

    }

}
