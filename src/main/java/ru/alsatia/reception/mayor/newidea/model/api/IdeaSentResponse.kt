package ru.alsatia.reception.mayor.newidea.model.api

import com.google.gson.annotations.SerializedName

/**
 * Ответ сервера после отправки идеи
 *
 * @property message сообщение сервера.
 * @property canReportOther можно ли отправить другую проблему.
 * @property confirmPrompt вопрос для пользователя.
 */
data class IdeaSentResponse(
    @SerializedName("message")
    val message: String?,

    @SerializedName("can_report_other_problem")
    val canReportOther: Boolean = false,

    @SerializedName("confirm_prompt")
    val confirmPrompt: String?
)
