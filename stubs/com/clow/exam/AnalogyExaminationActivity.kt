/*
 * Stand-in for the exam library's screen (com.clow.exam): a mock driver exam. It shows the
 * questions given in the "data" extra (a list of {id, title, options}), each with its options as
 * single-choice buttons, and "提交" returns RESULT_OK with "data" = the answers as a JSON array
 * [{"id": question id, "answer": "A".."Z" by option order, "" if unanswered}]. Back hands the
 * answers given so far the same way (with RESULT_CANCELED). The UI is built in code.
 */
package com.clow.exam

import android.support.v7.app.AppCompatActivity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

class AnalogyExaminationActivity : AppCompatActivity() {
    private var questions = listOf<Map<*, *>>()
    private var groups = listOf<RadioGroup>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "模拟考试"
        questions = (intent.getSerializableExtra("data") as List<*>).map { it as Map<*, *> }
        val pad = (16 * resources.displayMetrics.density).toInt()
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        // one group per question; the checked button's index gives the answer letter
        groups = questions.mapIndexed { i, q ->
            column.addView(TextView(this).apply {
                text = "${i + 1}. ${q["title"]}"
                textSize = 16f
                setPadding(0, pad, 0, pad / 2)
            })
            RadioGroup(this).apply {
                (q["options"] as List<*>).forEach { option ->
                    addView(RadioButton(this@AnalogyExaminationActivity).apply { text = option.toString() })
                }
                column.addView(this)
            }
        }
        column.addView(Button(this).apply {
            text = "提交"
            setOnClickListener {
                setResult(RESULT_OK, answers())
                finish()
            }
        })
        setContentView(ScrollView(this).apply { addView(column) })
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED, answers())
        super.onBackPressed()
    }

    private fun answers(): Intent {
        val answers = JSONArray()
        questions.forEachIndexed { i, q ->
            val group = groups[i]
            val checked = (0 until group.childCount).firstOrNull { (group.getChildAt(it) as RadioButton).isChecked }
            answers.put(JSONObject().put("id", q["id"]).put("answer", checked?.let { ('A' + it).toString() } ?: ""))
        }
        return Intent().putExtra("data", answers.toString())
    }
}
