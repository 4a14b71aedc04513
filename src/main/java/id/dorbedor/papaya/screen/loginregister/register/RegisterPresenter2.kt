/*
 * Loads registration questions for an attached RegisterView2 and delivers the result on the main
 * thread. attach must run before loadQuestions, because attach is what creates the api.
 */
package id.dorbedor.papaya.screen.loginregister.register

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.papaya.model.Questions
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.api.PapayaApi

class RegisterPresenter2(private val context: Context) {
    private var view: RegisterView2? = null
    private lateinit var api:PapayaApi

    fun attach(view: RegisterView2) {
        this.view = view
        api = PapayaApi(context)
    }

    fun detach() {
        this.view = null
    }

    fun loadQuestions(){
        view?.showLoading()
        api.fetchQuestions { response: Questions, status: StatusResponse ->
             Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) view?.onQuestionsLoaded(response)
                else view?.onRegisterFailed(status)
            }
        }
    }
}
