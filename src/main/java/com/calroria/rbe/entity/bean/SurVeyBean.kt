package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * A survey task as the task list shows it. ctime is UTC; state is a code of the report state
 * table; isEarlyStage marks a task saved before it was finished.
 */
data class SurVeyBean(
    var flowId: String = "",
    var reportId: String = "",
    var carNumber: String = "",
    var showAgentName: String = "",
    var agentId: String = "",
    var ctime: String = "",
    var state: String = "",
    var isEarlyStage: Boolean = false,
    var surveyPhone: String = ""
) : Serializable
