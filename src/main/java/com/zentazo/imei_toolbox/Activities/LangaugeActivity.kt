/*
 * Builds the whole screen in code as one RecyclerView, with one simple_list_item_1 row per entry
 * of language_names. A tap goes through LanguageClickListener, which gets the model and the row's
 * holder. LanguageModel.select then returns the matching code and country to the caller and
 * finishes. The three string arrays are read by the same index, so they must keep the same order
 * and length.
 */
package com.zentazo.imei_toolbox.Activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.LanguageClickListener
import com.zentazo.imei_toolbox.R

/**
 * Lists the app's languages; a pick is returned to the caller as its language and country codes.
 */
class LangaugeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = LanguageHolder.LanguageModel(this)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<LanguageHolder>() {
            override fun getItemCount() = model.names.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LanguageHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            )

            override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
                (holder.itemView as TextView).text = model.names[position]
                // Set again on every bind because a recycled holder can come back showing another
                // position.
                holder.itemView.setOnClickListener(LanguageClickListener(model, holder))
            }
        }
        setContentView(list)
    }

    class LanguageHolder(view: View) : RecyclerView.ViewHolder(view) {
        class LanguageModel(private val activity: Activity) {
            val names: Array<String> = activity.resources.getStringArray(R.array.language_names)

            /**
             * The position indexes language_codes and language_countries; a position past the end
             * of either array throws.
             */
            fun select(position: Int) {
                val intent = Intent()
                intent.putExtra("lang.shortcode.key", activity.resources.getStringArray(R.array.language_codes)[position])
                intent.putExtra("lang.country.code.key", activity.resources.getStringArray(R.array.language_countries)[position])
                // The caller gets RESULT_OK with the two extras above, and finish returns it
                // there.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
