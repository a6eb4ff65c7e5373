/*
 * Holds nullable references to the goods, signed and supply images, the day and goods-count texts
 * and a selected-background layout; the class is open, so it can be subclassed.
 */
package com.example.mywhaleai.signin.bean

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.Serializable

open class SignViewBean : Serializable {
  var ivGoods: ImageView? = null
  var ivSigned: ImageView? = null
  var tvDay: TextView? = null
  var tvGoodsNum: TextView? = null
  var rlSelectedBg: RelativeLayout? = null
  var ivSignSupply: ImageView? = null
}
