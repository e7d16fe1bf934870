/*
 * Serializable grouping of four loss sections: component, man-hour, material and remnant.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class LossDetail(val component: LossDetailComponent, val manHour: LossDetailmanHour, val material: LossDetailmaterial, val remnant: LossDetailremnant) : Serializable
