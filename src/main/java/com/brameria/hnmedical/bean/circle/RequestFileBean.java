/*
 * Stores the caller's list of streams as is; nothing here opens, reads or closes them.
 */
package com.brameria.hnmedical.bean.circle;

import java.io.InputStream;
import java.util.List;

public class RequestFileBean {
    private List<InputStream> file;

    public List<InputStream> getFile() {
        return file;
    }

    public void setFile(List<InputStream> file) {
        this.file = file;
    }
}
