/*
 * A tap in the job list takes the Region2 at the tapped position from the activity's jobs list and
 * stores its id and name as the selection. It then marks that id in the adapter, redraws the list
 * and passes the region to selectJob.
 */
package com.obletec.bplusc.personal;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.personal.model.Region2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class JobItemClickListener implements AdapterView.OnItemClickListener {
    final JobSelectActivity activity;

    JobItemClickListener(JobSelectActivity jobSelectActivity) {
        this.activity = jobSelectActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        // The position indexes jobs directly, so jobs must follow the order of the adapter's rows.
        Region2 region = (Region2) this.activity.jobs.get(i);
        this.activity.selectedId = region.getId();
        this.activity.selectedName = region.getName();
        this.activity.jobAdapter.setSelectedId(this.activity.selectedId);
        // Redrawing makes the newly selected id visible in the rows.
        this.activity.jobAdapter.notifyDataSetChanged();
        JobSelectActivity.selectJob(this.activity, region);
        NBSEventTraceEngine.onItemClickExit();
    }
}
