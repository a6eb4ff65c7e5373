/*
 * Stand-in for the view properties that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
 * removed from Kotlin) generated for layout activity_game_list: the ones GameListActivity uses.
 */
package kotlinx.android.synthetic.main.activity_game_list

import android.app.Activity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.mywhaleai.R

val Activity.rlv_game_list: RecyclerView?
    get() = findViewById(R.id.rlv_game_list)

val Activity.rl_loading: RelativeLayout?
    get() = findViewById(R.id.rl_loading)
