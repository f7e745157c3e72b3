/*
 * Shows the signed-in user's profile, read once from the Firebase Realtime Database node
 * users/<uid>, and lets the user copy the uid, rename themselves, change or reset their password
 * and sign out. onCreate sends the user to LoginActivity when no one is signed in. Otherwise it
 * binds the views, hides the cards for the entry animation and starts loadUserProfile, where the
 * database answer or a 6 second fallback fills the views and plays that animation. The name save
 * and the password change share one non-cancelable loading dialog, hidden in both their success
 * and failure callbacks. uiHandler carries the delayed fallback and the level count-up, and
 * onDestroy clears it.
 */
package com.belnotix.withdrow

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.belnotix.withdrow.models.UserProfile
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class ProfileActivity : AppCompatActivity() {

    private lateinit var mAuth: FirebaseAuth
    private lateinit var usersRef: DatabaseReference
    private lateinit var currentUid: String
    /**
     * Main-thread handler shared by the profile fallback and the level counter; onDestroy removes
     * all of its pending callbacks at once.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private lateinit var backButton: ImageButton

    private lateinit var profileImage: ImageView
    private lateinit var nameText: TextView
    private lateinit var emailText: TextView
    private lateinit var uidText: TextView
    private lateinit var coinsText: TextView
    private lateinit var levelText: TextView

    private lateinit var copyUidBtn: ImageButton
    private lateinit var editProfileBtn: TextView
    private lateinit var changePasswordBtn: TextView
    private lateinit var signOutBtn: TextView

    private lateinit var headerCard: CardView
    private lateinit var statsCard: CardView
    private lateinit var actionsLayout: LinearLayout

    /**
     * Only one loading dialog exists at a time: showLoading returns early while one is showing, so
     * a second message is dropped rather than stacked.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Set by either database callback and read by the 6 second fallback. It starts false and is
     * never reset, so it covers the single load each activity instance makes.
     */
    private var profileAnswered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth.currentUser

        // With no signed-in user there is no uid to read, so the screen hands over to login and
        // returns before any view or lateinit field is set.
        if (currentUser == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        currentUid = currentUser.uid
        usersRef = FirebaseDatabase.getInstance().getReference("users")

        profileImage = findViewById(R.id.profileImage)
        editProfileBtn = findViewById(R.id.editProfileBtn)
        changePasswordBtn = findViewById(R.id.changePasswordBtn)
        signOutBtn = findViewById(R.id.signOutBtn)

        nameText = findViewById(R.id.nameText)
        emailText = findViewById(R.id.emailText)
        uidText = findViewById(R.id.uidText)
        coinsText = findViewById(R.id.coinsText)
        levelText = findViewById(R.id.levelText)
        copyUidBtn = findViewById(R.id.copyUidBtn)
        backButton = findViewById(R.id.btnBackProfile)

        headerCard = findViewById(R.id.headerCard)
        statsCard = findViewById(R.id.statsCard)
        actionsLayout = findViewById(R.id.actionsLayout)

        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Must run after the three containers are bound and before any load result, since
        // animateProfileEnter fades them in from this hidden state.
        prepareInitialAnimations()

        // Email and uid come from the auth user straight away, so they are visible before or
        // without a database answer; onDataChange may overwrite them with stored values.
        emailText.text = currentUser.email
        uidText.text = currentUid

        copyUidBtn.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("UID", currentUid)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "UID copied", Toast.LENGTH_SHORT).show()
            animatePop(copyUidBtn)
        }

        loadUserProfile()

        editProfileBtn.setOnClickListener {
            animatePop(editProfileBtn)
            showEditNameDialog()
        }

        changePasswordBtn.setOnClickListener {
            animatePop(changePasswordBtn)
            showChangePasswordDialog()
        }

        signOutBtn.setOnClickListener {
            animatePop(signOutBtn)
            AlertDialog.Builder(this, R.style.WoodenDialogTheme)
                .setTitle("Sign out?")
                .setMessage("Are you sure you want to sign out?")
                .setPositiveButton("Yes") { _, _ ->
                    mAuth.signOut()
                    val intent = Intent(this, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TASK starts login in a fresh task with the old back
                    // stack cleared, and finishAffinity closes this task's activities, so Back
                    // cannot return to the signed-out profile.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finishAffinity()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun prepareInitialAnimations() {
        // Header, stats and actions start fully transparent and shifted 40 pixels down, the state
        // animateProfileEnter animates from.
        val cards = arrayOf(headerCard, statsCard, actionsLayout)
        for (c in cards) {
            c.alpha = 0f
            c.translationY = 40f
        }
    }

    private fun animateProfileEnter() {
        val cards = arrayOf(headerCard, statsCard, actionsLayout)
        for (i in cards.indices) {
            val view = cards[i]
            // Each container fades in and slides up over 350 ms, staggered by index: header starts
            // at 0 ms, stats at 80 ms, actions at 160 ms, so the last one settles at 510 ms.
            view.animate().alpha(1f).translationY(0f).setDuration(350).setStartDelay((i * 80).toLong())
                .setInterpolator(DecelerateInterpolator()).start()
        }
    }

    private fun animatePop(view: View) {
        // Shrinks the view to 95% in 80 ms, then the end action scales it back to full size in 120
        // ms, giving 200 ms of tap feedback.
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(120).setInterpolator(DecelerateInterpolator()).start()
            }.start()
    }

    private fun showLoading(msg: String) {
        if (loadingDialog?.isShowing == true) return

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)
        view.findViewById<TextView>(R.id.loadingMessage).text = msg

        // setCancelable(false) keeps Back and outside taps from closing it; only hideLoading
        // dismisses it.
        loadingDialog = AlertDialog.Builder(this, R.style.WoodenDialogTheme)
            .setView(view)
            .setCancelable(false)
            .create()

        loadingDialog?.show()
    }

    private fun hideLoading() {
        // Dismisses whichever dialog is current, whatever call showed it; a dialog already gone is
        // left alone.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    private fun loadUserProfile() {
        showLoading("Loading profile...")

        // Fall back to the default profile if the database has not answered after 6 seconds
        uiHandler.postDelayed({
            // The loading dialog may by now be a later save's, so only the missing answer counts. If
            // the answer comes later, it still replaces these defaults.
            if (!profileAnswered) {
                hideLoading()
                setDefaultProfile()
                animateProfileEnter()
                Toast.makeText(this, "Slow network or no data, showing default profile", Toast.LENGTH_SHORT).show()
            }
        }, 6000)

        // A single-value listener reads users/<uid> once and does not keep watching for later
        // changes.
        usersRef.child(currentUid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Marking the answer first means the 6 second fallback does nothing.
                profileAnswered = true
                hideLoading()

                // A missing node shows defaults with no toast, while a snapshot that cannot be
                // mapped shows defaults plus a parse-failure toast.
                if (!snapshot.exists()) {
                    setDefaultProfile()
                    animateProfileEnter()
                    return
                }

                // getValue maps the snapshot's fields onto UserProfile; a null result is treated
                // as a parse failure.
                val p = snapshot.getValue(UserProfile::class.java)
                if (p == null) {
                    setDefaultProfile()
                    animateProfileEnter()
                    Toast.makeText(this@ProfileActivity, "Profile parse failed", Toast.LENGTH_SHORT).show()
                    return
                }

                // Each stored field falls back on its own: a missing name shows "User", a missing
                // email the auth email, a missing uid the signed-in uid.
                nameText.text = p.displayName ?: "User"
                emailText.text = p.email ?: mAuth.currentUser?.email
                uidText.text = p.uid ?: currentUid
                coinsText.text = p.coins.toString()
                animatePop(coinsText)

                // The level label climbs from 1 to the stored level; level 5 shows 1, 2, 3, 4, 5,
                // the last about 480 ms after the first.
                slowIncreaseLevel(1, p.level)

                val photoUrl = p.photoUrl
                // A null or empty URL shows the app icon directly; otherwise Glide shows the icon
                // as a placeholder until the image loads.
                if (!photoUrl.isNullOrEmpty()) {
                    Glide.with(this@ProfileActivity).load(photoUrl).placeholder(R.drawable.ic_app).into(profileImage)
                } else {
                    profileImage.setImageResource(R.drawable.ic_app)
                }

                animateProfileEnter()
            }

            override fun onCancelled(error: DatabaseError) {
                profileAnswered = true
                hideLoading()
                Toast.makeText(this@ProfileActivity, "DB Error: ${error.message}", Toast.LENGTH_LONG).show()
                setDefaultProfile()
                animateProfileEnter()
            }
        })
    }

    /**
     * Shared by the missing-node, parse-failure, database-error and timeout paths; email and uid
     * keep the text set in onCreate.
     */
    private fun setDefaultProfile() {
        nameText.text = "User"
        coinsText.text = "0"
        levelText.text = "Level: 1"
        profileImage.setImageResource(R.drawable.ic_app)
    }

    // Counts the level label up from start to end, one step every 120 ms
    private fun slowIncreaseLevel(start: Long, end: Long) {

        // A stored level below 1, such as 0, is shown at once without counting.
        if (end < start) {
            levelText.text = "Level: $end"
            return
        }

        var current = start

        // The first step is posted at once and each run reposts itself 120 ms later. For end 3 it
        // runs four times: it shows 1, 2 and 3, and on the fourth run current is 4, so nothing is
        // shown or reposted.
        uiHandler.post(object : Runnable {
            override fun run() {
                if (current <= end) {
                    levelText.text = "Level: $current"
                    animatePop(levelText)
                    current++
                    uiHandler.postDelayed(this, 120)
                }
            }
        })
    }

    private fun showEditNameDialog() {
        val edit = EditText(this)
        edit.inputType = android.text.InputType.TYPE_CLASS_TEXT
        edit.setText(nameText.text.toString())

        AlertDialog.Builder(this, R.style.WoodenDialogTheme)
            .setTitle("Edit Name")
            .setView(edit)
            .setPositiveButton("Save") { _, _ ->
                val newName = edit.text.toString().trim()
                // The input is trimmed, so a blank or whitespace-only name ends with a toast and
                // no write; the dialog still closes because AlertDialog buttons dismiss it.
                if (newName.isEmpty()) return@setPositiveButton Toast.makeText(this, "Name cannot be empty", Toast.LENGTH_SHORT).show()

                showLoading("Updating name...")

                val data = hashMapOf("displayName" to newName)

                // updateChildren writes only displayName, leaving coins, level and other fields of
                // the node untouched; nameText changes only in the success callback.
                usersRef.child(currentUid).updateChildren(data as Map<String, Any>)
                    .addOnSuccessListener {
                        hideLoading()
                        nameText.text = newName
                        animatePop(nameText)
                        Toast.makeText(this, "Updated!", Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        hideLoading()
                        Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                    }

            }.setNegativeButton("Cancel", null).show()
    }

    private fun showChangePasswordDialog() {
        val email = mAuth.currentUser?.email
        // Both routes need the account email, for the reset mail or for the email credential, so
        // an account without one stops here with a toast.
        if (email.isNullOrEmpty()) return Toast.makeText(this, "No email found", Toast.LENGTH_SHORT).show()

        val options = arrayOf("Enter current password", "Send reset email")

        AlertDialog.Builder(this, R.style.WoodenDialogTheme)
            .setTitle("Password Options")
            .setItems(options) { _, which ->
                if (which == 1) {
                    mAuth.sendPasswordResetEmail(email)
                        .addOnSuccessListener { Toast.makeText(this, "Email sent!", Toast.LENGTH_SHORT).show() }
                        .addOnFailureListener { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() }

                } else {
                    showReauthDialog(email)
                }
            }.show()
    }

    private fun showReauthDialog(email: String) {
        val view = layoutInflater.inflate(R.layout.dialog_change_password, null)

        val cur = view.findViewById<EditText>(R.id.currentPassword)
        val nw = view.findViewById<EditText>(R.id.newPassword)
        val conf = view.findViewById<EditText>(R.id.confirmPassword)

        AlertDialog.Builder(this, R.style.WoodenDialogTheme)
            .setTitle("Change Password")
            .setView(view)
            .setPositiveButton("Change") { _, _ ->

                val c = cur.text.toString()
                val n = nw.text.toString()
                val f = conf.text.toString()

                // All three fields must be non-empty and the new password must equal the
                // confirmation before any network call; a failed check toasts and the dialog still
                // closes.
                if (c.isEmpty() || n.isEmpty() || f.isEmpty()) {
                    return@setPositiveButton Toast.makeText(this, "All fields required", Toast.LENGTH_SHORT).show()
                }

                if (n != f) {
                    return@setPositiveButton Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show()
                }

                // Firebase requires a recent sign-in for updatePassword, so the current password
                // is checked by reauthenticate first. updatePassword runs only in that success
                // callback, and every failure point hides the loading dialog and toasts the
                // message.
                val cred = EmailAuthProvider.getCredential(email, c)
                val user = mAuth.currentUser ?: return@setPositiveButton Toast.makeText(this, "User not found", Toast.LENGTH_SHORT).show()

                showLoading("Updating password...")

                user.reauthenticate(cred)
                    .addOnSuccessListener {
                        user.updatePassword(n)
                            .addOnSuccessListener {
                                hideLoading()
                                Toast.makeText(this, "Password changed!", Toast.LENGTH_SHORT).show()
                            }
                            .addOnFailureListener {
                                hideLoading()
                                Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                            }
                    }
                    .addOnFailureListener {
                        hideLoading()
                        Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                    }

            }.setNegativeButton("Cancel", null).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so neither the 6 second fallback nor an
        // unfinished level count touches views after destroy.
        uiHandler.removeCallbacksAndMessages(null)
    }
}
