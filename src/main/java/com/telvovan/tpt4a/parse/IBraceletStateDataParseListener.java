/*
 * Receives each BraceletStateData that PackageDataParse decodes from a checked packet.
 */
package com.telvovan.tpt4a.parse;

import com.telvovan.tpt4a.bean.BraceletStateData;

public interface IBraceletStateDataParseListener {

    void onResult(BraceletStateData state);
}
