/*
 * Parses a JSON object whose keys are numeric ids and whose values are prompt texts, then stores
 * each id with its trimmed text through PromptStore.
 */
package com.obletec.utils.prompt;

import com.obletec.utils.database.framework.entity.IdNameRow;
import com.obletec.utils.database.repository.PromptStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONObject;

@NBSInstrumented
final class PromptSaveTask implements Runnable {

	final PromptManager source;
	
	final String json;

	PromptSaveTask(PromptManager source, String json) {
		this.source = source;
		this.json = json;
	}

	@Override
	public final void run() {
		try {
			JSONObject contentObj = NBSJSONObjectInstrumentation.init(this.json);
			
			Iterator<String> itr = contentObj.keys();
			// One row object is reused for every key, so insertPrompt receives the same instance
			// each time with new values.
			IdNameRow prompt = new IdNameRow();
			while (itr.hasNext()) {
				String keyStr = itr.next().toString();
				// A non-numeric key or a failed insert is printed and skipped, and the remaining
				// keys are still stored.
				try {
					prompt.setId(Long.parseLong(keyStr));
					prompt.setName(contentObj.getString(keyStr).trim());

					// store the prompt text under its id.
					PromptStore.getInstance().insertPrompt(prompt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			new StringBuilder("save prompt failure:").append(e.getMessage());
		}
	}

}
