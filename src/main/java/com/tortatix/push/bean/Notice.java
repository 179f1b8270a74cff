/*
 * ORMLite table row recording a message id with its API address under a generated id; ORMLite uses
 * the no-argument constructor when reading rows.
 */
package com.tortatix.push.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Notice {
    @DatabaseField(generatedId = true)
    private Long id;
    @DatabaseField
    private String msgId;
    @DatabaseField
    private String apiADDR;

    Notice() {
    }

    public Notice(String msgId, String apiADDR) {
        this.msgId = msgId;
        this.apiADDR = apiADDR;
    }
}
