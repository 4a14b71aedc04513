/*
 * Screen where the user picks or types a secret question and answer before registration is
 * submitted. onCreate attaches two presenters, asking RegisterPresenter2 for questions when its
 * list is empty, then builds the views and reads the intent extras. Typing in the question and
 * answer fields toggles the Next button, and the expand button opens a dialog that fills the
 * question field from the loaded list. Next copies the stored user's msisdn and uid into the
 * Register data and passes it to RegisterPresenter, whose callbacks show either a toast or a
 * success dialog leading to HomeView. Each presenter callback returns early once the activity is
 * finishing.
 */
package id.dorbedor.papaya.screen.loginregister.register

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.utils.hide
import app.utils.hideKeyboard
import app.utils.show
import app.utils.showLongToast
import app.utils.toTitleCase
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import app.storage.getUser
import app.transaction.util.changeToolbarFont
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Questions
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics.trackScreen
import id.dorbedor.papaya.shared.supportclasses.applyRoundedCorners

class SecretQuestionView : ForceUpdateActivity(), RegisterView2, RegisterView, View.OnClickListener {

    /**
     * Filled only from the registerDataKey extra; submitRegister writes msisdn and uid into it
     * just before sending.
     */
    private lateinit var registerData: Register
    /**
     * Replaced as a whole by onQuestionsLoaded. The question dialog reads questions.data when it
     * opens, so it shows the latest list, while the adapter built in loadExtras keeps the list it
     * was given.
     */
    private var questions = Questions()
    private lateinit var presenter: RegisterPresenter2
    private lateinit var presenterRegister: RegisterPresenter

    /**
     * Shared by both input fields: Next is enabled only while neither field is empty, so a
     * question with a blank answer keeps it disabled.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            val btnNext = findViewById<Button>(ResourceIds.btnSecretNext)
            val isQuestionAvailable = findViewById<EditText>(ResourceIds.txtInputQuestion).text.isNotEmpty()
            val isAnswerAvailable = findViewById<EditText>(ResourceIds.txtInputAnswer).text.isNotEmpty()

            btnNext.isEnabled = isQuestionAvailable && isAnswerAvailable
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Identity comes from the stored user at submit time, not from the extras; the outcome arrives
     * through onRegisterSuccess or onRegisterFailed.
     */
    private fun submitRegister() {
        hideKeyboard(this)

        registerData.msisdn = getUser(this).msisdn
        registerData.uid = getUser(this).uid

        presenterRegister.register(registerData)
    }

    /**
     * Must run after setContentView, because the question-list branch configures a RecyclerView
     * from the layout.
     */
    private fun loadExtras() {
        if (intent.hasExtra(registerDataKey)) {
            registerData = intent.getParcelableExtra(registerDataKey) ?: Register()
        }

        if (intent.hasExtra(pinKey)) {
            intent.getStringExtra(pinKey)
        }

        if (intent.hasExtra(questionListKey)) {
            questions.data = intent.getStringArrayListExtra(questionListKey) ?: arrayListOf()

            val layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(ResourceIds.rvSecretQuestionOld).apply {
                this.layoutManager = layoutManager
                this.setHasFixedSize(true)
                // Tapping a row returns the question to the caller under selectedQuestionKey with
                // RESULT_OK and closes this screen; the incoming intent itself is reused as the
                // result.
                this.adapter = QuestionAdapter(questions.data, object : QuestionAdapter.OnQuestionClickListener {
                    override fun onQuestionClick(question: String) {
                        intent.putExtra(selectedQuestionKey, question)

                        setResult(RESULT_OK, intent)

                        finish()
                    }
                })
            }
        }

    }

    private fun setupViews() {
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        val txtTitle = resources.getString(R.string.register_secret_question).toUpperCase()
        val navIcon = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable

        initToolbar(toolbar, txtTitle, navIcon)

        changeToolbarFont(toolbar)

        findViewById<EditText>(ResourceIds.txtInputQuestion).addTextChangedListener(textWatcher)
        findViewById<EditText>(ResourceIds.txtInputAnswer).addTextChangedListener(textWatcher)

        findViewById<ImageButton>(ResourceIds.btnExpandSecretQuestion).setOnClickListener(this)
        findViewById<Button>(ResourceIds.btnSecretCancel).setOnClickListener(this)
        findViewById<Button>(ResourceIds.btnSecretNext).setOnClickListener(this)

        // Only the part of the label equal to register_approval_hint becomes a link, shown bold,
        // in peach and without underline, that opens the bundled terms page in
        // SimpleWebViewActivity.
        findViewById<TextView>(ResourceIds.lblTnCSecret).apply {
            val text = this.text.toString()
            val linkText = this@SecretQuestionView.resources.getString(R.string.register_approval_hint)
            // The span covers startIndex to startIndex plus the hint length; for example, a hint
            // found at offset 20 with length 10 spans 20 to 30.
            val startIndex = text.indexOf(linkText)
            val destinationUrl = "file:///android_asset/tnc-ID.html"

            val spanText = SpannableString(text)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    startActivity(SimpleWebViewActivity.createIntent(this@SecretQuestionView, this@SecretQuestionView.resources.getString(R.string.register_approval_hint).toTitleCase(), destinationUrl, false, false))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = this@SecretQuestionView.resources.getColor(R.color.peach)
                    ds.isUnderlineText = false
                }
            }, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.text = spanText
            // LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
            // highlight hides the press flash.
            this.movementMethod = LinkMovementMethod.getInstance()
            this.highlightColor = Color.TRANSPARENT
        }

        findViewById<ConstraintLayout>(ResourceIds.constActionSecret).also {
            applyRoundedCorners(this, it, 24)
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its close button or by choosing a
     * question.
     */
    private fun showQuestionDialog() {
        Dialog(this, R.style.DialogSlideAnimFull).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.dialog_list_question)
            setCancelable(false)

            findViewById<ImageButton>(ResourceIds.btnCloseSecret).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@apply.dismiss()
                }
            })

            val layoutManager = LinearLayoutManager(this@SecretQuestionView)
            val dialog = this

            findViewById<RecyclerView>(ResourceIds.rvSecretQuestion).apply {
                this.layoutManager = layoutManager
                this.setHasFixedSize(true)
                this.adapter = QuestionAdapter(questions.data, object : QuestionAdapter.OnQuestionClickListener {
                    override fun onQuestionClick(question: String) {
                        // Setting the text fires textWatcher, so picking a question can enable
                        // Next when an answer is already present; the cursor is then placed at the
                        // end of the question.
                        this@SecretQuestionView.findViewById<EditText>(ResourceIds.txtInputQuestion).setText(question)
                        this@SecretQuestionView.findViewById<EditText>(ResourceIds.txtInputQuestion).setSelection(question.length)

                        dialog.dismiss()
                    }
                })
            }

            // No dialog is shown once the activity is finishing.
            if (!isFinishing) {
                show()
            }
        }
    }

    /**
     * OK dismisses the dialog and starts HomeView; this activity itself is not finished here.
     */
    private fun showSuccessDialog() {
        Dialog(this, R.style.DialogSlideAnimFull).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.dialog_success_register)
            setCancelable(false)

            findViewById<Button>(ResourceIds.btnOK).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@apply.dismiss()

                    startActivity(HomeView.newIntent(this@SecretQuestionView, true))
                }
            })

            if (!isFinishing) {
                show()
            }
        }
    }

    /**
     * Ignored while finishing; otherwise stores the list for the next dialog and hides the
     * progress overlay.
     */
    override fun onQuestionsLoaded(questions: Questions) {
        if (isFinishing) {
            return
        }

        this@SecretQuestionView.questions = questions

        hideProgress()
    }

    /**
     * RegisterPresenter2 serves the question list and RegisterPresenter serves submission; each is
     * attached to this activity as its view.
     */
    fun initPresenters() {
        presenter = RegisterPresenter2(this).apply {
            attach(this@SecretQuestionView)
        }

        with(presenter) {
            if (questions.data.size == 0) {
                loadQuestions()
            }
        }

        presenterRegister = RegisterPresenter(this).apply {
            attach(this@SecretQuestionView)
        }
    }

    /**
     * Called from onStop; only the question presenter is detached here.
     */
    fun releasePresenter() {
        presenter.detach()
    }

    /**
     * The server's message is shown as-is, and the progress overlay is cleared so the user can
     * retry.
     */
    override fun onRegisterFailed(statusResponse: StatusResponse) {
        if (isFinishing) {
            return
        }

        showLongToast(this@SecretQuestionView, statusResponse.message)
        hideProgress()
    }

    override fun showLoading() {
        if (isFinishing) {
            return
        }

        val progress = findViewById<View>(ResourceIds.constProgressSecret)

        progress.show()
    }

    /**
     * Counterpart of showLoading; both act on the same overlay and do nothing while finishing.
     */
    fun hideProgress() {
        if (isFinishing) {
            return
        }

        val progress = findViewById<View>(ResourceIds.constProgressSecret)

        progress.hide()
    }

    override fun onRegisterSuccess(user: User) {
        if (isFinishing) {
            return
        }

        hideProgress()

        showSuccessDialog()
    }

    override fun onBackPressed() {
        hideKeyboard(this@SecretQuestionView)

        super.onBackPressed()
    }

    companion object {
        private const val registerDataKey = "register_data"
        private const val pinKey = "pin"
        private const val questionListKey = "list_question"
        const val selectedQuestionKey = "selected_question"

        /**
         * selectedQuestionKey is public so a caller can read the chosen question from the result
         * intent.
         */
        fun createIntent(context: Context, registerData: Register, pin: String): Intent {
            val i = Intent(context, SecretQuestionView::class.java)

            i.putExtra(registerDataKey, registerData)
            i.putExtra(pinKey, pin)

            return i
        }
    }

    /**
     * Buttons are told apart by comparing the clicked view with fresh findViewById results; other
     * views fall through with no action.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<ImageButton>(ResourceIds.btnExpandSecretQuestion)) {
            showQuestionDialog()
        }
        else if (view == findViewById<Button>(ResourceIds.btnSecretCancel)) {
            onBackPressed()
        }
        else if (view == findViewById<Button>(ResourceIds.btnSecretNext)) {
            submitRegister()
        }
    }

    /**
     * setContentView must come first, since every later step looks up views; loadExtras runs last,
     * after the presenters and views are in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret_question)

        trackScreen(this, "Register - Question List")

        initPresenters()
        setupViews()

        loadExtras()
    }

    /**
     * The question presenter is detached before the superclass stop.
     */
    override fun onStop() {
        releasePresenter()

        super.onStop()
    }

}
