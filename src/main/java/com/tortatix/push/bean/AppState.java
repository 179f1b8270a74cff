/*
 * ORMLite table row pairing an app id with an API address under an id generated on insert; ORMLite
 * uses the no-argument constructor when reading rows.
 */
package com.tortatix.push.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AppState {
    @DatabaseField(generatedId = true)
    private Long id;
    @DatabaseField
    private String appId;
    @DatabaseField
    private String apiADDR;

    AppState() {
    }

    public AppState(String appId, String apiADDR) {
        this.appId = appId;
        this.apiADDR = apiADDR;
    }
}
