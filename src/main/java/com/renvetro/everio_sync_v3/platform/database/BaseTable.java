package com.renvetro.everio_sync_v3.platform.database;

/**
 * @file BaseTable.java
 * @brief BaseTable class definition
 */
public interface BaseTable {
    /**
     * @brief テーブル作成のSQL文取得
     * @return 作成のSQL文
     */
    public String[] getOnCreateCmd();
}
