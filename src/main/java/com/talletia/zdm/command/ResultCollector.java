/*
 * Groups item URIs by status code and turns each group into one StatusCommand for a given command
 * element.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ResultCollector {
	/**
	 * Keys are autoboxed Integer codes; each value lists ItemElements in the order added,
	 * duplicates kept.
	 */
	Map resultsByCode = new HashMap();

	private ItemElement toValue(String value) {
		return new ItemElement(value);
	}

	List getResults(int code) {
		return (List) resultsByCode.get(code);
	}

	/**
	 * Builds one status per code, in HashMap order, so statuses come out in no fixed order; e.g.
	 * adding ./a 200, ./b 404, ./c 200 gives a 200 status with ./a and ./c and a 404 status with
	 * ./b.
	 */
	List buildResults(String dmUri, SyncElement syncMLElement) {
		List rl = new ArrayList();
		Iterator it = resultsByCode.keySet().iterator();
		while (it.hasNext()) {
			Integer val = (Integer) it.next();
			StatusCommand sc = SyncmlUtil.createStatus(null, dmUri,
					syncMLElement.getCmdId().getValue(), syncMLElement.getName(),
					new ItemElement(""), val.intValue());
			List rs = (List) resultsByCode.get(val);
			ItemElement ime[] = (ItemElement[]) rs.toArray(new ItemElement[0]);
			sc.setItems(ime);
			rl.add(sc);
		}
		return rl;
	}

	void clearResults() {
		resultsByCode.clear();
	}

	void addResult(String uri, int code) {
		if (resultsByCode.containsKey(code)) {
			List staircase = (List) resultsByCode.get(code);
			staircase.add(toValue(uri));
		} else {
			List staircase = new ArrayList();
			staircase.add(toValue(uri));
			resultsByCode.put(code, staircase);
		}

	}
}
