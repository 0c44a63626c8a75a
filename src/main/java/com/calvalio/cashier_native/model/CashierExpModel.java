/*
 * Response model whose data payload, through BaseDataModel, is a single integer status field.
 */
package com.calvalio.cashier_native.model;

import com.calvalio.base.model.BaseDataModel;

import java.io.Serializable;

public class CashierExpModel extends BaseDataModel<CashierExpModel.ExpData> implements Serializable {
    public static class ExpData implements Serializable {
        public int status;
    }
}
