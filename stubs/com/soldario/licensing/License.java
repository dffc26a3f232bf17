// Stand-in for the chart library's licence record (com.soldario.licensing), which can't be had here.
package com.soldario.licensing;

import java.util.Date;

/** No licence file and no vendor key exist here, so no licence is ever valid. */
public class License {
    public boolean isValid() {
        return false;
    }

    public Date getExpireDate() {
        return null;
    }

    public String getType() {
        return null;
    }
}
