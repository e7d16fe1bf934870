/*
 * Supplies Gson with the ConfirmQRResultBean type for parsing QR responses.
 */
package com.calroria.rbe.ui.surveyconfirm

import com.google.gson.reflect.TypeToken
import com.calroria.rbe.entity.bean.ConfirmQRResultBean

class ConfirmQRResultTypeToken : TypeToken<ConfirmQRResultBean>()
