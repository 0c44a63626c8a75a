/*
 * Fills VoucherSelectActivity's @Autowired fields from its launching intent when the router
 * injects the activity. Each string key matches the name in the field's @Autowired annotation.
 */
package com.calvalio.cashier_native;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

import java.util.ArrayList;

public class VoucherSelectActivity$$Router$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		serializationService = Router.getInstance().navigation(SerializationService.class);
		VoucherSelectActivity substitute = (VoucherSelectActivity)target;
		// When the intent has no extras bundle, each string field keeps its current value; a
		// missing key also falls back to that value through the default argument.
		substitute.orderNo = substitute.getIntent().getExtras() == null ? substitute.orderNo : substitute.getIntent().getExtras().getString("gsc_extra_order_no", substitute.orderNo);
		substitute.orderToken = substitute.getIntent().getExtras() == null ? substitute.orderToken : substitute.getIntent().getExtras().getString("gsc_extra_order_token", substitute.orderToken);
		substitute.originalCouponNo = substitute.getIntent().getExtras() == null ? substitute.originalCouponNo : substitute.getIntent().getExtras().getString("gsc_extra_selected_coupon_no", substitute.originalCouponNo);
		// Read without the extras check, so voucherItems becomes null when the extra is absent.
		substitute.voucherItems = (ArrayList<VoucherItem>)substitute.getIntent().getSerializableExtra("gsc_extra_voucher_items");
	}
}
