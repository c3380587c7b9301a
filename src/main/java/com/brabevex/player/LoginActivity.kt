/*
 * Collects a user name and password, looks up a working server for them through
 * ServerConfig.findWorking, stores the result with Session.save and opens HomeActivity. onCreate
 * routes each start first: a launcher start goes straight to HomeActivity, and a normal start
 * skips the form when Session.restore succeeds. The button and both keyboard listeners all go
 * through submitFrom, which hides the keyboard and then calls attemptLogin. loginJob lets only one
 * login attempt run at a time.
 */
package com.brabevex.player

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.brabevex.player.databinding.ActivityLoginBinding
import com.brabevex.player.ui.FocusEffects
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginActivity : LocalizedActivity() {
    companion object {
        /**
         * When true, the saved session is not restored automatically and the stored credentials
         * prefill the form instead.
         */
        const val EXTRA_REAUTH = "reauth"
    }

    private lateinit var binding: ActivityLoginBinding
    private var loginJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher start returns before binding is inflated, so no form or listener is set up on
        // this path.
        if (intent?.action == Intent.ACTION_MAIN) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            return
        }
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        FocusEffects.applySubtle(binding.btnEnter)

        val reauth = intent.getBooleanExtra(EXTRA_REAUTH, false)
        // Restoring is skipped on reauth, so the user must sign in again even if a session is
        // stored.
        if (!reauth && Session.restore(this)) {
            startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish(); return
        }
        if (reauth && Session.user.isNotBlank()) {
            binding.inputUser.setText(Session.user); binding.inputPass.setText(Session.pass)
        }

        binding.btnEnter.setOnClickListener { view -> submitFrom(view) }
        binding.inputUser.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || isEnter(event)) {
                binding.inputPass.requestFocus()
                true
            } else {
                false
            }
        }
        // IME_ACTION_UNSPECIFIED is accepted too, so keyboards that report no specific action
        // still submit.
        binding.inputPass.setOnEditorActionListener { view, actionId, event ->
            val submit = actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                isEnter(event)
            if (submit) {
                submitFrom(view)
                true
            } else {
                false
            }
        }
    }

    private fun isEnter(event: android.view.KeyEvent?): Boolean {
        // Only key-down counts, so one Enter press does not fire twice; a null event gives false
        // because the safe call yields null.
        return event?.keyCode == android.view.KeyEvent.KEYCODE_ENTER &&
            event.action == android.view.KeyEvent.ACTION_DOWN
    }

    private fun submitFrom(view: android.view.View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        binding.btnEnter.requestFocus()
        attemptLogin()
    }

    private fun attemptLogin() {
        // Further clicks or Enter presses are ignored while a login is still running.
        if (loginJob?.isActive == true) return
        val user = binding.inputUser.text.toString().trim()
        val pass = binding.inputPass.text.toString().trim()
        if (user.isEmpty() || pass.isEmpty()) {
            binding.status.text = getString(R.string.login_missing)
            return
        }
        binding.status.text = getString(R.string.login_connecting)
        // Running in lifecycleScope cancels the attempt if the activity is destroyed before it
        // finishes.
        loginJob = lifecycleScope.launch {
            val server = try {
                ServerConfig.findWorking(this@LoginActivity, user, pass)
            } catch (error: Exception) {
                null
            }
            if (server == null) {
                binding.status.text = getString(R.string.login_failed)
                binding.btnEnter.requestFocus()
            } else if (!Session.save(this@LoginActivity, user, pass, server)) {
                binding.status.text = getString(R.string.login_failed)
                binding.btnEnter.requestFocus()
            } else {
                startActivity(
                    Intent(this@LoginActivity, HomeActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                )
                finish()
            }
        }
    }
}
