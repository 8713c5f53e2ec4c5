/*
 * Shows BlockedUser entries in a RecyclerView, with each row holding the user's full name, a
 * bordered profile picture and an unblock control. Tapping the control passes that row's
 * BlockedUser to the listener's onUnblockClick. When the listener is null, the tap does nothing.
 */
package app.feed2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBlockedUserBinding
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.BlockedUser
import listeners.ItemClickListener
import app.editor.support.AppUtils

/**
 * blockedUsers can be replaced, but the rows follow the new list only after RecyclerView is
 * notified of the change.
 */
class BlockedUsersAdapter(private val context: Context, var blockedUsers: List<BlockedUser>, private val onItemClickListener: ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ItemBlockedUserBinding = ItemBlockedUserBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return BlockedUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BlockedUserViewHolder
        val content = blockedUsers
        holder.binding.run {
            textViewUsername.text = content[holder.bindingAdapterPosition].fullName
            imageViewProfile.borderWidth = 1
            // The same ic_profile_image drawable is given for both drawable arguments.
            AppUtils.loadImageInto(context, content[holder.bindingAdapterPosition].user_image,
                imageViewProfile,R.drawable.ic_profile_image,R.drawable.ic_profile_image)
            linearUnblock.setOnClickListener {
                // The row is looked up at tap time, so the BlockedUser passed matches the row's
                // current adapter position.
                onItemClickListener?.onUnblockClick(content[holder.bindingAdapterPosition])
            }

        }
    }

    override fun getItemCount(): Int {
        return blockedUsers.size
    }

    inner class BlockedUserViewHolder(val binding: ItemBlockedUserBinding) : RecyclerView.ViewHolder(binding.root)

}
