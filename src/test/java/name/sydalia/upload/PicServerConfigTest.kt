/*
 * Checks that a GitHub config comes back equal after PicServerConfigStore saves it and
 * PicServerPrefs makes it current, and that a config with a form attached reports hasConfig false
 * until every required input is filled. githubConfig builds each case's config through
 * PicServerHelper and gives it the server's local key, which is the key the store looks it up by.
 */
package name.sydalia.upload

import name.sydalia.upload.config.GithubConfig
import name.sydalia.upload.entity.form.GithubForm
import name.sydalia.upload.entity.form.InputFormItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner

@RunWith(WebDavTestRunner::class)
class PicServerConfigTest {

    private fun githubConfig(): GithubConfig {
        val config = PicServerHelper.createConfig<GithubConfig>(PicServer.github, "GitHub图床")!!
        config.serverLocalKey = PicServer.github.localKey
        config.id = 1L
        config.updateTime = 1L
        return config
    }

    @Test
    fun savedConfigIsReadBackAndChosenAsCurrent() {
        val config = githubConfig()
        config.secretKey = "token-1"
        config.secretValue = "octocat"
        config.repoName = "pics"
        config.repoBranch = "main"
        PicServerConfigStore().saveConfig(config)

        val loaded = PicServerConfigStore().findConfigByKey(config.serverLocalKey) as GithubConfig
        assertEquals(config, loaded)
        // host was never set here, so this is the value the GitHub config starts with.
        assertEquals("https://api.github.com/", loaded.host)
        assertEquals(PicServer.github, loaded.picServer())

        val prefs = PicServerPrefs()
        prefs.saveCurrentConfig(loaded)
        assertEquals(config, prefs.getCurrentConfig())
        assertEquals(PicServer.github, prefs.getCurrentServerType())
        assertEquals(PicServer.github, prefs.resolveCurrentPicServer())
    }

    @Test
    fun formRefusesAnEmptyRequiredField() {
        val config = githubConfig()
        config.attachForm(PicServerHelper.createForm<GithubForm>(PicServer.github)!!)
        // Inputs are keyed by keyName; getValue throws if the form has no such key.
        val inputs = config.getFormList().filterIsInstance<InputFormItem>().associateBy { it.keyName }
        inputs.getValue("token").helper.setValue("token-1")
        inputs.getValue("userName").helper.setValue("octocat")
        inputs.getValue("branch").helper.setValue("main")
        // the repository is left empty
        assertFalse(config.hasConfig())

        // The bucketName input takes the repository, the only required one still empty.
        inputs.getValue("bucketName").helper.setValue("pics")
        assertTrue(config.hasConfig())
    }
}
