/*
 * Claims a task through MoneyService and wraps the granted coins in an Award; a refusal gives
 * null.
 */
package com.cool.libcoolmoney.data.repo

import base.sdk.money.net.MoneyService
import base.sdk.money.net.repo.BaseMoneyRepo
import com.cool.libcoolmoney.api.entity.Award

class CoolMoneyRepo(service: MoneyService) : BaseMoneyRepo(service) {
    override fun claimAward(taskId: Int): Award? = service.claim(taskId)?.let { Award(it) }
}
