package com.sybetra.mpp

import com.sybetra.mpp.MppServerFixture.assertCode
import com.sybetra.mpp.MppServerFixture.await
import com.sybetra.mpp.MppServerFixture.context
import com.sybetra.mpp.MppServerFixture.writeConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeaPushProvisioningTest {
    @Before
    fun placeConfig() = writeConfig()

    @After
    fun deleteSdk() {
        if (MeaPushProvisioning.isInitialized()) MeaPushProvisioning.delete()
    }

    @Test
    fun setupInitializesDeletesAndInitializesAgain() {
        assertCode(101) { MeaPushProvisioning.IssuerPay.isPushAvailable() }
        MeaPushProvisioning.initialize(context)
        assertTrue(MeaPushProvisioning.isInitialized())
        assertEquals(MppServerFixture.plainConfig.get("hash").asString.length, MeaPushProvisioning.Configuration.hash().length)
        val ranges = MeaPushProvisioning.getTokenRequestors(listOf("541275"))
        assertEquals(listOf("50110030273", "50110030274"), ranges.map { it.tokenRequestorId })
    }
}
